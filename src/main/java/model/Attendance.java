/*
 * Holds one ride as RideNotifier stores it and as the ride screens and list show it. It is
 * Serializable so it can travel as an Intent extra. All fields are public, and most are strings,
 * coordinates and money values included. The setters map other names onto these fields, for
 * example setClientName fills passengerName and setAddress fills street.
 */
package model;

import java.io.Serializable;

/**
 * A ride: the offer, the ride in progress or a finished one. type is 1 for a ride of the central,
 * 2 for an app ride; status 2 PORTA, 3 TRIPULADO, 4 value sent. Date is dd/MM/yyyy HH:mm.
 */
public class Attendance implements Serializable {
    /**
     * type is set only by the constructor that takes it; the no-argument constructor leaves it at
     * 0, a value outside the documented 1 and 2.
     */
    public int id, status, type;
    /**
     * Latitude, longitude, value and discount stay as text, so callers must parse them.
     * RideNotifier treats external "S" as an app ride.
     */
    public String providerId, passengerName, phone, date, street, complement, originDistrict, originCity,
            alert, latitude, longitude, area, destinationDistrict, payment, value, discount, external,
            companyName, scheduled;

    /**
     * Leaves id, status and type at 0 and every string null.
     */
    public Attendance() {
    }

    public Attendance(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Fills providerId, which is stored in the idp column.
     */
    public void setClientId(String clientId) {
        providerId = clientId;
    }

    public void setClientName(String clientName) {
        passengerName = clientName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Fills street, which the ride list shows as ORIGEM and which is stored as logradouro.
     */
    public void setAddress(String address) {
        street = address;
    }

    public void setComplement(String complement) {
        this.complement = complement;
    }

    public void setOriginDistrict(String originDistrict) {
        this.originDistrict = originDistrict;
    }

    public void setOriginCity(String originCity) {
        this.originCity = originCity;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    /**
     * Fills latitude and, like setLng, keeps the text exactly as given.
     */
    public void setLat(String lat) {
        latitude = lat;
    }

    public void setLng(String lng) {
        longitude = lng;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setDestinationDistrict(String destinationDistrict) {
        this.destinationDistrict = destinationDistrict;
    }

    /**
     * Fills payment, which is stored in the pagamento column.
     */
    public void setPaymentMethod(String paymentMethod) {
        payment = paymentMethod;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setExternal(String external) {
        this.external = external;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setScheduled(String scheduled) {
        this.scheduled = scheduled;
    }
}
