/*
 * Groups the task lists of a day's task response as Jackson parses them: all_tasks, pending,
 * completed and followup, each a list of TaskModel. Unlike the other models, the getters return
 * the stored value unchanged, so a list missing from the JSON comes back as null and callers must
 * check for that before iterating. Extra keys are kept in a side map and written back out.
 */
package com.evbezo.crm_android_app.model.today_task;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "all_tasks",
        "pending",
        "completed",
        "followup"
})
public class DataModel {

    // Starts as null, so a key absent from the response leaves the list null rather than empty.
    @JsonProperty("all_tasks")
    private List<TaskModel> allTasks = null;
    @JsonProperty("pending")
    private List<TaskModel> pending = null;
    @JsonProperty("completed")
    private List<TaskModel> completed = null;
    @JsonProperty("followup")
    private List<TaskModel> followup = null;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("all_tasks")
    public List<TaskModel> getAllTasks() {
        return allTasks;
    }

    @JsonProperty("all_tasks")
    public void setAllTasks(List<TaskModel> allTasks) {
        this.allTasks = allTasks;
    }

    @JsonProperty("pending")
    public List<TaskModel> getPending() {
        return pending;
    }

    @JsonProperty("pending")
    public void setPending(List<TaskModel> pending) {
        this.pending = pending;
    }

    @JsonProperty("completed")
    public List<TaskModel> getCompleted() {
        return completed;
    }

    @JsonProperty("completed")
    public void setCompleted(List<TaskModel> completed) {
        this.completed = completed;
    }

    @JsonProperty("followup")
    public List<TaskModel> getFollowup() {
        return followup;
    }

    @JsonProperty("followup")
    public void setFollowup(List<TaskModel> followup) {
        this.followup = followup;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        // Returns the live map, so a caller's edits change what is serialized.
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
