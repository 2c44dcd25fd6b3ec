/*
 * Holds one stored netstat snapshot: a timestamp, a name and the raw JSON text. The text is parsed
 * on demand, and each call builds a new helper or Gson and parses again.
 */
package org.melvaria.netstat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import dataq.util.DateTime;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetStateEntity {
    private DateTime dateTime;
    private String name;
    private String blob;


    public static NetStateEntity create() {
        return new NetStateEntity();
    }

    public DateTime getDateTime() {
        return dateTime;
    }

    public NetStateEntity setDateTime(DateTime dateTime) {
        this.dateTime = dateTime;
        return this;
    }

    public String getName() {
        return name;
    }

    public NetStateEntity setName(String name) {
        this.name = name;
        return this;
    }

    public String getBlob() {
        return blob;
    }

    public NetStateEntity setBlob(String blob) {
        this.blob = blob;
        return this;
    }

    /**
     * Expects blob to hold a JSON object and returns its top-level keys.
     */
    public Set<String> getHosts() {
        return new Gson().fromJson(blob, JsonObject.class).keySet();
    }

    public Map<String, List<NetStateConnection>> createMap() {
        return NetStateHelper.create().parseNetStatMapResults(blob);
    }

    /**
     * Same parse as above, with the port also passed to the helper.
     */
    public Map<String, List<NetStateConnection>> createMap(int port) {
        return NetStateHelper.create().parseNetStatMapResults(blob, port);
    }

    /**
     * Uses the same parser that NetStatTask applies to fresh command output.
     */
    public List<NetStateConnection> getNetStateConnections() {
        return NetStateHelper.create().parseNetStatResults(blob);
    }

    @Override
    public String toString() {
        return "NetStateEntity{" +
                "dateTime=" + dateTime +
                ", name='" + name + '\'' +
                ", blob='" + blob + '\'' +
                '}';
    }
}
