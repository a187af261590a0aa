package com.wellevel.appengine.cloud.response;

import com.wellevel.appengine.WellevelResponse;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * This class contains the response parameters of GetServiceBuildTags command which is
 *  used to get version of the Wellevel service.
 *
 */
@Root(name = "getServiceBuildTagsResponse")
public class GetServiceBuildTagsResponse extends WellevelResponse {
    /**
     * Keep this value fixed so instances serialized earlier still deserialize after the class
     * changes.
     */
    private static final long serialVersionUID = -7069111863425485490L;

    /**
     * Simple XML binds each element to the field of the same name. With required set, parsing
     * fails if any of the four elements is absent, so a parsed response always carries all of
     * them.
     */
    @Element(required = true)
    protected String implementationVersion;

    @Element(required = true)
    protected String buildTimestamp;

    @Element(required = true)
    protected String scmCommittedDate;

    @Element(required = true)
    protected String scmRevision;

    /**
     * Get the Implementation version of the Wellevel service
     *
     * @return The version of the build
     */
    public String getImplementationVersion() {
        return implementationVersion;
    }

    /**
     * Set the implementation version
     *
     * @param implementationVersion The version to set
     */
    public void setImplementationVersion(String implementationVersion) {
        // Setters let a response be built by hand; the XML reader fills the annotated fields
        // directly.
        this.implementationVersion = implementationVersion;
    }

    /**
     * Get the timestamp of the version of the Wellevel service.
     *
     * @return The timestamp of the version
     */
    public String getBuildTimestamp() {
        return buildTimestamp;
    }

    /**
     * Set the timestamp
     *
     * @param buildTimestamp The timestamp to set
     */
    public void setBuildTimestamp(String buildTimestamp) {
        this.buildTimestamp = buildTimestamp;
    }

    /**
     * Get the commit date for the build version
     *
     * @return The date of the build
     */
    public String getScmCommittedDate() {
        return scmCommittedDate;
    }

    /**
     * Set the commit date for the build version
     *
     * @param scmCommittedDate The date to set
     */
    public void setScmCommittedDate(String scmCommittedDate) {
        this.scmCommittedDate = scmCommittedDate;
    }

    /**
     * Get the revision of the Wellevel service.
     *
     * @return the revision ID
     */
    public String getScmRevision() {
        return scmRevision;
    }

    /**
     * Set the revision ID
     *
     * @param scmRevision String representation of the revision ID
     */
    public void setScmRevision(String scmRevision) {
        this.scmRevision = scmRevision;
    }
}
