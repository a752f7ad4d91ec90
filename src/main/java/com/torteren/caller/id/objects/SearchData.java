/*
 * Holds one looked-up number's display fields, plus the country code and number that identify it.
 * Equality and hashing use only cc and phonenumber, so contains or indexOf on a collection finds
 * an entry by those two fields alone, even when its name, carrier or address differ.
 */
package com.torteren.caller.id.objects;

/**
 * One looked-up number as kept in the search history. Two entries are the same number when their
 * country code and phone number match, whatever the rest holds.
 */
public class SearchData {

    public String name;
    private String address;
    private String image;
    private String carrier;
    private String cc;
    private String phonenumber;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getCc() {
        return cc;
    }

    public void setCc(String cc) {
        this.cc = cc;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchData)) {
            return false;
        }
        SearchData other = (SearchData) o;
        // A null field compares as the text "null" through String.valueOf. For example, cc "44"
        // with number "7700900123" equals any entry holding those two strings, whatever its name.
        return String.valueOf(cc).equals(String.valueOf(other.cc))
                && String.valueOf(phonenumber).equals(String.valueOf(other.phonenumber));
    }

    @Override
    public int hashCode() {
        // String concatenation also writes null as "null", which keeps the hash in line with
        // equals: cc "44" and number "7700900123" hash the key "44/7700900123".
        return (cc + "/" + phonenumber).hashCode();
    }
}
