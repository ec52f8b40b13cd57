/*
 * Realm-persisted out-of-office record that holds each of its values as a string. Outofofficetemp
 * filters on year, month and status, so those must match the stored text exactly, with only status
 * ignoring case. No primary key is declared, so insertOrUpdate adds these records as rows.
 */
package com.torrelia.mdesk.settings.models;

import io.realm.RealmObject;

public class Outofofficemodel extends RealmObject {
    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Outofofficemodel() {
    }


    String date;
    String from;
    String to;
    String year;
    String month;
    String day;
    String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
