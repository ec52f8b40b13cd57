/*
 * Realm-persisted record for a maintenance entry, holding a name, a description, a hstname,
 * frodate and todate strings, fromdatetime and todatetime longs, a Date and an int value, all
 * reached through plain getters and setters.
 */
package com.torrelia.mdesk.maintenance.models;

import io.realm.RealmObject;

import java.util.Date;

public class Maintenancemodels extends RealmObject {

    String description;
    String hstname;
    String name;
    String frodate;
    /**
     * Nothing here keeps each long in step with its string counterpart, so setting one leaves the
     * other unchanged.
     */
    long fromdatetime;
    long todatetime;
    String todate;
    Date date;

    /**
     * Like the two long fields, value stays 0 until its setter is called.
     */
    int value;
    public long getFromdatetime() {
        return fromdatetime;
    }

    public void setFromdatetime(long fromdatetime) {
        this.fromdatetime = fromdatetime;
    }

    public long getTodatetime() {
        return todatetime;
    }

    public void setTodatetime(long todatetime) {
        this.todatetime = todatetime;
    }

    public String getHstname() {
        return hstname;
    }

    public void setHstname(String hstname) {
        this.hstname = hstname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFrodate() {
        return frodate;
    }

    public void setFrodate(String frodate) {
        this.frodate = frodate;
    }

    public String getTodate() {
        return todate;
    }

    public void setTodate(String todate) {
        this.todate = todate;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
