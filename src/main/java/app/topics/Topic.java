package app.topics;

/**
 * Topic identified by taxonomy version, model version and topic code.
 */
public final class Topic {

    public final long taxonomyVersion;
    public final long modelVersion;
    public final int topicCode;

    /**
     * Creates a {@link Topic} object.
     *
     * @param taxonomyVersion the taxonomy version.
     * @param modelVersion    the model version.
     * @param topicCode       the topic code.
     */
    public Topic (long taxonomyVersion, long modelVersion, int topicCode)
    {
        this.taxonomyVersion = taxonomyVersion;
        this.modelVersion = modelVersion;
        this.topicCode = topicCode;
    }

    @Override
    public final boolean equals (Object o)
    {
        if (this == o) return true;
        if (!(o instanceof Topic)) return false;
        Topic other = (Topic) o;
        return taxonomyVersion == other.taxonomyVersion && modelVersion == other.modelVersion
                && topicCode == other.topicCode;
    }

    @Override
    public final int hashCode ()
    {
        int result = Long.hashCode (taxonomyVersion);
        result = 31 * result + Long.hashCode (modelVersion);
        return 31 * result + Integer.hashCode (topicCode);
    }

    @Override
    public final String toString ()
    {
        return "Topic { " + "TaxonomyVersion=" + taxonomyVersion + ", ModelVersion=" + modelVersion
                + ", TopicCode=" + topicCode + " }";
    }
}
