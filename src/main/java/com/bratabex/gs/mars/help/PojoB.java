package com.bratabex.gs.mars.help;

/**
 * One track: its 1-based id, the name shown in the list and the Uri string it plays from.
 */
public class PojoB {
    private int id;
    private String name;
    private String stream;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }
}
