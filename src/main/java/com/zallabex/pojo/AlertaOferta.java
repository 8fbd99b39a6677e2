/*
 * Serializable bean of nine String properties, each read and written through a plain getter and
 * setter with no checks, so every field starts null and any value, null included, is stored as
 * given. It defines no equals or hashCode, so two instances compare by identity.
 */
package com.zallabex.pojo;

import java.io.Serializable;

public class AlertaOferta implements Serializable{

    private String trackerid;
    private String id;
    private String created;
    private String ao;
    private String ad;
    private String dl;
    private String dr;
    private String fp;
    private String url;

    public String getTrackerid() {
        return trackerid;
    }

    public void setTrackerid(String trackerid) {
        this.trackerid = trackerid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getAo() {
        return ao;
    }

    public void setAo(String ao) {
        this.ao = ao;
    }

    public String getAd() {
        return ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }

    public String getDl() {
        return dl;
    }

    public void setDl(String dl) {
        this.dl = dl;
    }

    public String getDr() {
        return dr;
    }

    public void setDr(String dr) {
        this.dr = dr;
    }

    public String getFp() {
        return fp;
    }

    public void setFp(String fp) {
        this.fp = fp;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
