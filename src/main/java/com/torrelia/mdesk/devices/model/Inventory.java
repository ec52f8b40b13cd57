/*
 * Realm-stored inventory record that DeviceDetail embeds under "inventory", with every value kept
 * as a String. The JSON keys hold spaces and mixed case ("serial number", "AMC Expiry date"),
 * which no Java identifier can match, so @SerializedName is the only link between each key and its
 * field. Renaming a field keeps it mapped, but editing an annotation changes which key is read. No
 * values are parsed or checked here, so dates, RAM and numbers stay exactly as sent.
 */
package com.torrelia.mdesk.devices.model;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

import java.io.Serializable;

public class Inventory extends RealmObject implements Serializable {

    @SerializedName("serial number")
    private String serial_number;
    /**
     * Read from "host name", a different key from DeviceDetail's "hostName"; the two are filled
     * separately and may differ.
     */
    @SerializedName("host name")
    private String host_name;
    @SerializedName("label name")
    private String label_name;
    /**
     * Kept as raw text; any date comparison must first parse it, in whatever format the JSON
     * supplies.
     */
    @SerializedName("AMC Expiry date")
    private String AMC_Expiry_date;
    @SerializedName("processor")
    private String processor;
    @SerializedName("vendor name")
    private String vendor_name;
    @SerializedName("firmware os")
    private String firmware_os;
    @SerializedName("tag id")
    private String tag_id;
    @SerializedName("partner detail")
    private String partner_detail;
    @SerializedName("model number")
    private String model_number;
    /**
     * Read from "domain name", separate from DeviceDetail's "domainName" key.
     */
    @SerializedName("domain name")
    private String domain_name;
    @SerializedName("support number")
    private String support_number;
    /**
     * Held as text, so any numeric use needs parsing first.
     */
    @SerializedName("RAM")
    private String RAM;
    @SerializedName("power supply")
    private String power_supply;

    public String getSerial_number() {
        return serial_number;
    }

    public void setSerial_number(String serial_number) {
        this.serial_number = serial_number;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }

    public String getHost_name() {
        return host_name;
    }

    public void setHost_name(String host_name) {
        this.host_name = host_name;
    }

    public String getAMC_Expiry_date() {
        return AMC_Expiry_date;
    }

    public void setAMC_Expiry_date(String AMC_Expiry_date) {
        this.AMC_Expiry_date = AMC_Expiry_date;
    }

    public String getProcessor() {
        return processor;
    }

    public void setProcessor(String processor) {
        this.processor = processor;
    }

    public String getVendor_name() {
        return vendor_name;
    }

    public void setVendor_name(String vendor_name) {
        this.vendor_name = vendor_name;
    }

    public String getFirmware_os() {
        return firmware_os;
    }

    public void setFirmware_os(String firmware_os) {
        this.firmware_os = firmware_os;
    }

    public String getTag_id() {
        return tag_id;
    }

    public void setTag_id(String tag_id) {
        this.tag_id = tag_id;
    }

    public String getPartner_detail() {
        return partner_detail;
    }

    public void setPartner_detail(String partner_detail) {
        this.partner_detail = partner_detail;
    }

    public String getDomain_name() {
        return domain_name;
    }

    public void setDomain_name(String domain_name) {
        this.domain_name = domain_name;
    }

    public String getModel_number() {
        return model_number;
    }

    public void setModel_number(String model_number) {
        this.model_number = model_number;
    }

    public String getSupport_number() {
        return support_number;
    }

    public void setSupport_number(String support_number) {
        this.support_number = support_number;
    }

    public String getRAM() {
        return RAM;
    }

    public void setRAM(String RAM) {
        this.RAM = RAM;
    }

    public String getPower_supply() {
        return power_supply;
    }

    public void setPower_supply(String power_supply) {
        this.power_supply = power_supply;
    }
}
