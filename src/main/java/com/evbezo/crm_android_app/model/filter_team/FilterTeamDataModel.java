/*
 * Represents a team member offered in a filter, read from the JSON keys "user_id", "name" and
 * "profile_picture". It also carries a local selection flag that the mapping annotations do not
 * name. Getters default null text to "", while equals and hashCode compare the raw fields, so the
 * flag and any extra keys play no part in identity.
 */
package com.evbezo.crm_android_app.model.filter_team;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "user_id",
        "name",
        "profile_picture"
})
public class FilterTeamDataModel {

    @JsonProperty("user_id")
    private String userId;
    @JsonProperty("name")
    private String name;
    @JsonProperty("profile_picture")
    private String profilePicture;
    // Not annotated, yet Jackson still detects it through the public isStatus/setStatus pair as a
    // "status" property; it starts false.
    private boolean status;
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    @JsonProperty("user_id")
    public String getUserId() {
        return userId != null ? userId : "";
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @JsonProperty("user_id")
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @JsonProperty("name")
    public String getName() {
        return name != null ? name : "";
    }

    @JsonProperty("name")
    public void setName(String name) {
        this.name = name;
    }

    @JsonProperty("profile_picture")
    public String getProfilePicture() {
        return profilePicture != null ? profilePicture : "";
    }

    @JsonProperty("profile_picture")
    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FilterTeamDataModel)) return false;

        FilterTeamDataModel that = (FilterTeamDataModel) o;

        // Compares raw fields, not getters, so a null userId and "" count as different even though
        // getUserId returns "" for both.
        if (userId != null ? !userId.equals(that.userId) : that.userId != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // status and additionalProperties are left out, so two entries that differ only in
        // selection are equal.
        return profilePicture != null ? profilePicture.equals(that.profilePicture) : that.profilePicture == null;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields as equals, so equal objects get equal hashes; with all
        // three null the result is 0.
        int result = userId != null ? userId.hashCode() : 0;
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (profilePicture != null ? profilePicture.hashCode() : 0);
        return result;
    }

}
