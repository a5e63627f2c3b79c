/*
 * Screen for finding a unit and then contacting it. onCreate binds the inputs and buttons and
 * hides the message field, status text, send, call and WhatsApp buttons. All four actions go to
 * MessagesSendClickListener with codes 0 to 3: search, send, call and WhatsApp. The search reply
 * goes to a ResponseHandler with code 10. The inputs and hidden controls are public fields so code
 * outside the class, given this screen, can read the text and reveal them.
 */
package com.raldevel.und.lvca.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.raldevel.und.lvca.R;

import base.BaseScreen;

import java.util.Objects;

import app.helper.AppHelper;

import app.listeners.MessagesSendClickListener;

import app.callback.ResponseHandler;

public class MessagesSend extends BaseScreen {

    public static final int defaultCode;
    public EditText unitInput;
    public EditText messageInput;
    public TextView statusText;
    public Button sendButton;
    public ImageButton callButton, whatsButton;
    /**
     * The text holders start as empty strings rather than null.
     */
    public String unitText = "", messageText = "", searchText = "";

    public final ResponseHandler searchCallback = new ResponseHandler(10, this);

    static {
        defaultCode = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messages_send);
        setTitle(getResources().getText(R.string.title_pesquisar_unidade));
        Objects.requireNonNull(getScreenActionBar()).setDisplayHomeAsUpEnabled(true);

        unitInput = findViewById(R.id.etUnit);
        messageInput = findViewById(R.id.etMessage);
        statusText = findViewById(R.id.tvEntreMensagem);
        final ImageButton searchButton = findViewById(R.id.ibSearch);
        sendButton = findViewById(R.id.btSend);
        callButton = findViewById(R.id.btLigar);
        whatsButton = findViewById(R.id.btWhats);

        // INVISIBLE keeps the hidden controls' layout space, so the screen does not shift when
        // they are shown.
        statusText.setVisibility(View.INVISIBLE);
        messageInput.setVisibility(View.INVISIBLE);
        sendButton.setVisibility(View.INVISIBLE);
        callButton.setVisibility(View.INVISIBLE);
        whatsButton.setVisibility(View.INVISIBLE);

        // The search button is kept only as a local, since nothing changes it after wiring.
        searchButton.setOnClickListener( new MessagesSendClickListener( this, 0));
        sendButton.setOnClickListener( new MessagesSendClickListener( this, 1));
        callButton.setOnClickListener( new MessagesSendClickListener( this, 2));
        whatsButton.setOnClickListener( new MessagesSendClickListener( this, 3));

    }

    @Override
    public final boolean onOptionsItemSelected( MenuItem menuItem ) {

        if (menuItem.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {

        super.onResume();
        AppHelper.getInstance().resolveActivityClass(this);

    }

}
