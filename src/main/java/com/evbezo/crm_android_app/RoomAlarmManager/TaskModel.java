package com.evbezo.crm_android_app.RoomAlarmManager;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A task follow-up kept on the device for the reminder: the customer's name, the follow-up time
 * ("HH:mm:ss") and a status ("Pending").
 */
@Entity
public class TaskModel {

    @PrimaryKey(autoGenerate = true)
    public int id;
    private String taskName, taskFollow, taskStatus;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskFollow() {
        return taskFollow;
    }

    public void setTaskFollow(String taskFollow) {
        this.taskFollow = taskFollow;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }
}
