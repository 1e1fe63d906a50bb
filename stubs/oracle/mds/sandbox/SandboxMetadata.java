/* Stand-in for Oracle's ADF/MDS API: the metadata of a sandbox; times are in milliseconds. */
package oracle.mds.sandbox;

public class SandboxMetadata
{
    public String getDescription()
    {
        return mDescription;
    }

    public String getCreatedBy()
    {
        return mCreatedBy;
    }

    public Long getCreatedOn()
    {
        return mCreatedOn;
    }

    public String getLastModifiedBy()
    {
        return mLastModifiedBy;
    }

    public Long getLastModifiedOn()
    {
        return mLastModifiedOn;
    }

    public String getPreMergeLabel()
    {
        return mPreMergeLabel;
    }

    public String getPostMergeLabel()
    {
        return mPostMergeLabel;
    }

    public String getMergedBy()
    {
        return mMergedBy;
    }

    public Long getMergedOn()
    {
        return mMergedOn;
    }

    String mDescription;
    String mCreationComment;
    String mCreatedBy;
    Long mCreatedOn;
    String mLastModifiedBy;
    Long mLastModifiedOn;
    String mPreMergeLabel;
    String mPostMergeLabel;
    String mMergedBy;
    Long mMergedOn;
}
