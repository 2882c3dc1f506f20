/*
 * Maps one to one onto a row of TaskSqlHandler's tasks table: id, simNo, username, type, JSON and
 * insertDate come from id, sim_no, username, type, json and insert_date.
 */
package com.evvodex.ttdealersdk.entity.response.sql;

/**
 * One row of the offline task table: the encrypted request JSON and what it is for.
 */
public class TaskEntity {

    /**
     * Text, although the column is an integer key. TaskSqlHandler sets it from the insert's row id
     * and reads it back with getString; it is null before the row is stored.
     */
    String id;
    String simNo;
    String username;
    /**
     * Stored in an INTEGER column; this class gives no meaning to its values.
     */
    int type;
    /**
     * Written to the json column exactly as given and read back unchanged.
     */
    String JSON;
    String insertDate;

    public String getId() {
        return id;
    }

    public TaskEntity setId(String id) {
        this.id = id;
        return this;
    }

    public String getSimNo() {
        return simNo;
    }

    public TaskEntity setSimNo(String simNo) {
        this.simNo = simNo;
        return this;
    }

    public String getUsername() {
        return username;
    }

    public TaskEntity setUsername(String username) {
        this.username = username;
        return this;
    }

    public int getType() {
        return type;
    }

    public TaskEntity setType(int type) {
        this.type = type;
        return this;
    }

    public String getJSON() {
        return JSON;
    }

    public TaskEntity setJSON(String JSON) {
        this.JSON = JSON;
        return this;
    }

    public String getInsertDate() {
        return insertDate;
    }

    public TaskEntity setInsertDate(String insertDate) {
        this.insertDate = insertDate;
        return this;
    }
}
