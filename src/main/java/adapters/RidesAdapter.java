/*
 * Lists Attendance rides in a RecyclerView, one row per list entry, each inflated from grid_item.
 * A row shows the ride id on its own and a four-line summary beside it, and tapping the row starts
 * RideListened for that ride.
 */
package adapters;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldevel.und.lvca.R;
import com.raldevel.und.lvca.ui.RideListened;

import java.util.List;

import model.Attendance;

/**
 * Rows of the rides history; a tap opens the ride in RideListened by its id.
 */
public final class RidesAdapter extends RecyclerView.Adapter<RidesAdapter.Holder> {
    /**
     * Held by reference, not copied, so the adapter shows whatever the caller's list holds; the
     * caller must notify the adapter after changing it.
     */
    public final List<Attendance> rides;

    public RidesAdapter(List<Attendance> rides) {
        this.rides = rides;
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView idText;
        public final TextView dataText;

        public Holder(View view) {
            super(view);
            idText = view.findViewById(R.id.id_dado);
            dataText = view.findViewById(R.id.texto_dados);
        }
    }

    @Override
    public final Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself; inflating
        // straight into the parent would make that later attach fail.
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, parent, false));
    }

    @Override
    public final void onBindViewHolder(Holder holder, int position) {
        Attendance ride = rides.get(position);
        holder.idText.setText(String.valueOf(ride.id));
        // Every value goes through %s, so ride 12 prints "O.S.: 12", and a null passenger name
        // prints "PASSAGEIRO: null".
        holder.dataText.setText(String.format("O.S.: %s\nDATA: %s\nPASSAGEIRO: %s\nORIGEM: %s",
                ride.id, ride.date, ride.passengerName, ride.street));
        // RideListened reads the id as a string extra.
        holder.itemView.setOnClickListener(v -> v.getContext().startActivity(
                new Intent(v.getContext(), RideListened.class).putExtra("id_servico", String.valueOf(ride.id))));
    }

    @Override
    public final int getItemCount() {
        return rides.size();
    }
}
