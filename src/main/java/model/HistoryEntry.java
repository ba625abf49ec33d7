/*
 * Data holder for a saved history record, with a no-argument constructor and one getter and setter
 * per field. That is the bean shape expected by mappers such as Firebase's getValue(Class) and by
 * Java serialization. All fields are private and mutable. The only logic is the copy made in
 * setAdditionalFields.
 */
package model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One saved history entry (users/<uid>/history/<key>), or an ad slot in the history list when
 * isAd() is true. Serializable so it travels to the detail screen as an Intent extra.
 */
public class HistoryEntry implements Serializable {
    /**
     * A fixed serial version lets a serialized entry be read back while the field layout stays
     * compatible. Change it when a field change breaks that compatibility.
     */
    private static final long serialVersionUID = 1L;

    private String key;
    private String title;
    private String time;
    private String content;
    private String essayTopic;
    private String thesis;
    private String academicLevel;
    private String type;
    private String tone;
    /**
     * Boxed, unlike the two flags below, so null can mean the value was never set, which is
     * distinct from false.
     */
    private Boolean referenceChecked;
    /**
     * Primitive flags start as false on a newly constructed entry.
     */
    private boolean bookmarked;
    private boolean ad;
    /**
     * Declared as HashMap rather than Map, so the field's own type is Serializable. It is null
     * until a non-null map is set.
     */
    private HashMap<String, Object> additionalFields;

    public HistoryEntry() {
    }

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getEssayTopic() { return essayTopic; }
    public void setEssayTopic(String essayTopic) { this.essayTopic = essayTopic; }
    public String getThesis() { return thesis; }
    public void setThesis(String thesis) { this.thesis = thesis; }
    public String getAcademicLevel() { return academicLevel; }
    public void setAcademicLevel(String academicLevel) { this.academicLevel = academicLevel; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getTone() { return tone; }
    public void setTone(String tone) { this.tone = tone; }
    public Boolean getReferenceChecked() { return referenceChecked; }
    public void setReferenceChecked(Boolean referenceChecked) { this.referenceChecked = referenceChecked; }
    public boolean isBookmarked() { return bookmarked; }
    public void setBookmarked(boolean bookmarked) { this.bookmarked = bookmarked; }
    public boolean isAd() { return ad; }
    public void setAd(boolean ad) { this.ad = ad; }
    /**
     * Returns the stored copy itself, not a new one, so changes through the result alter this
     * entry. It may return null.
     */
    public Map<String, Object> getAdditionalFields() { return additionalFields; }

    /** Keeps a HashMap copy, so the entry stays Serializable whatever map is passed. */
    public void setAdditionalFields(Map<String, Object> additionalFields) {
        // Example: passing an immutable Map.of("referenceChecked", false) stores a mutable HashMap
        // with that one pair. Passing null clears the field.
        this.additionalFields = additionalFields == null ? null : new HashMap<>(additionalFields);
    }
}
