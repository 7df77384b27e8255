/*
 * Serializable room item with an int id and a name. toString returns only the name, so anything
 * that renders items through toString shows the room name alone.
 */
package com.galnevan.library.data.bean;

import java.io.Serializable;

/**
 * 科室（raw/room 中的一项）
 */
public class Room implements Serializable {

    private int Id;
    private String Roomname;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getRoomname() {
        return Roomname;
    }

    public void setRoomname(String roomname) {
        Roomname = roomname;
    }

    @Override
    public String toString() {
        return Roomname;
    }
}
