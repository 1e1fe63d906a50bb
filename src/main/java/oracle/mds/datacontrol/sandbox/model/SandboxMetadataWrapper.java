package oracle.mds.datacontrol.sandbox.model;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import oracle.mds.sandbox.SandboxMetadata;

/**
 * A wrapper for the SandboxMetadata class, wich also includes the sandbox name and the main line label name.
 * 
 */
public class SandboxMetadataWrapper
{
    public enum DATE_FORMAT
    {
        MMDDYYYY
    }
    
    private static final String DEFAULT_FORMAT = "MM/dd/yyyy";
    /**
     * Creates a new SandboxMetdata Wrapper for the passed sandbox name, main line label name and sandbox metadata.
     * The passed <code>SandboxMetadata</code> argument can be null, in which case only the sandbox name and main line
     * label name is used and methods to access the other metadata return null.
     * The method uses the default date format MM/dd/yyyy 
     * 
     * @param sandboxName The name of the sandbox, must not be null
     * @param mainLineLabel The name of the sandbox's main line label, must not be null.
     * @param sbMetadata The metadata of the sandbox. If this metadata is null, only sandbox name and main line label are used.
     */
    public SandboxMetadataWrapper(String sandboxName,
                                  String mainLineLabel,
                                  SandboxMetadata sbMetadata)
    {
        this(sandboxName, mainLineLabel, sbMetadata, DATE_FORMAT.MMDDYYYY);
    }

    /**
     * Creates a new SandboxMetdata Wrapper for the passed sandbox name, main line label name and sandbox metadata.
     * The passed <code>SandboxMetadata</code> argument can be null, in which case only the sandbox name and main line
     * label name is used and methods to access the other metadata return null.  
     * 
     * @param sandboxName The name of the sandbox, must not be null
     * @param mainLineLabel The name of the sandbox's main line label, must not be null.
     * @param sbMetadata The metadata of the sandbox. If this metadata is null, only sandbox name and main line label are used.
     * @param dateFormat The date format to use when using getCreationDate(), getLastModifiedDate() or getMergedDate()
     */    
    public SandboxMetadataWrapper(String sandboxName,
                                  String mainLineLabel,
                                  SandboxMetadata sbMetadata,
                                  DATE_FORMAT dateFormat)
    {
        mSandboxName = sandboxName;
        mSandboxMetadata = sbMetadata;
        mMainLineLabel = mainLineLabel;
        if (dateFormat == null)
        {
            mFormat = new SimpleDateFormat(DEFAULT_FORMAT);
        }
        else
        {
            mFormat = new SimpleDateFormat(DEFAULT_FORMAT);
        }
    }
    
    /**
     * Gets the sandbox name.
     * 
     * @return The sandbox name.
     */
    public String getName()
    {
        return mSandboxName;
    }
    
    /**
     * Gets the name of the sandbox's main line label 
     * @return The main line label name.
     */
    public String getMainLineLabel()
    {
        return mMainLineLabel;
    }
    
    /**
     * Gets the description of the sandbox from the sandboxmetadata
     * 
     * @return The sandbox description that was set when the sandbox was created. May be null.
     */
    public String getDescription()
    {
        if (mSandboxMetadata == null)
        {
            return null;
        }
        return mSandboxMetadata.getDescription();
    }
    
    /**
     * Gets the creator of the sandbox.
     * @return The name of the creator or null.
     */
    public String getCreatedBy()
    {
        if (mSandboxMetadata == null)
        {
            return null;
        }
        return mSandboxMetadata.getCreatedBy();
    }
    
    /**
     * Gets the name of the user that did the last modification to the specified sandbox.
     * 
     * @return The user that did the last modification to the sandbox, or null.
     */    
    public String getLastModifiedBy()
    {
        if (mSandboxMetadata == null)
        {
            return null;
        }
        return mSandboxMetadata.getLastModifiedBy();
    }
    
    /**
     * Gets the label that was created right before the last merge of the sandbox into the repository main line.
     * @return The label that was created right before the last merge of the sandbox into the repository main line.
     * This methods may return null, if there is no label associated with the sandbox.
     */
    public String getPreMergeLabel()
    {
        if (mSandboxMetadata == null)
        {
            return null;
        }
        return mSandboxMetadata.getPreMergeLabel();
    }
    
    /**
     * Gets the label that was created right after the last merge of the sandbox into the repository main line.
     * @return The label that was created right after the last merge of the sandbox into the repository main line.
     * This methods may return null, if there is no label associated with the sandbox.
     */
    public String getPostMergeLabel()
    {
        if (mSandboxMetadata == null)
        {
            return null;
        }
        return mSandboxMetadata.getPostMergeLabel();
    }
    
    /**
     * Gets the name of the user that did the last merge of the sandbox into the repository.
     * 
     * @return The user that did the last merge of the sandbox into the repository, or null.
     */
    public String getMergedBy()
    {
        if (mSandboxMetadata == null)
        {
            return null;
        }
        return mSandboxMetadata.getMergedBy();
    }
    
    /**
     * Gets the time of the creation of the sandbox and converts it to a string value
     * with the date format passed during the creation of this class.
     * 
     * @return The creation time of the sandbox or null if the sandbox metadata or its creation time is null.
     */
    public String getCreationDate()
    {
        if (mCreatedOn == null && mSandboxMetadata != null)
        {
            if (mSandboxMetadata.getCreatedOn() != null)
            {
                mCreatedOn = mFormat.format(new Date(mSandboxMetadata.getCreatedOn().longValue()));
            }
            return mCreatedOn;
            
        }
        return mCreatedOn;
    }

    /**
     * Gets time of the last modification to the specified sandbox.
     * 
     * @return The time of the last modification to the specified sandbox, 
     * or null if this value is not available. 
     */
    public String getLastModifiedDate()
    {
        if (mLastModifiedOn == null && mSandboxMetadata != null)
        {
            if (mSandboxMetadata.getLastModifiedOn() != null)
            {
                mLastModifiedOn = mFormat.format(new Date(mSandboxMetadata.getLastModifiedOn().longValue()));
            }
            return mLastModifiedOn;
        }
        return mLastModifiedOn;
    }


    /**
     * Gets time of the last merge into the repository. 
     * 
     * @return The time of the last merge into the repository if a merge was done at least one time.
     * Returns null, if no merge happened yet.
     */
    public String getMergedDate()
    {
        if (mMergedOn == null && mSandboxMetadata != null)
        {
            if (mSandboxMetadata.getMergedOn() != null)
            {
                mMergedOn = mFormat.format(new Date(mSandboxMetadata.getMergedOn().longValue()));
            }
            return mMergedOn;
        }
        return mMergedOn;
    }

    private String mSandboxName;
    private String mMainLineLabel;
    private SandboxMetadata mSandboxMetadata;
    private String mCreatedOn;
    private String mLastModifiedOn;
    private String mMergedOn;
    private DateFormat mFormat;
}
