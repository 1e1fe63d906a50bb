/*
 * Pairs a name with a list of detailed changes, both set once by the constructor and read back
 * through two getters.
 */
package oracle.mds.datacontrol.sandbox.model;

import java.util.List;

/**
 * Represents a change in a Sandbox. 
 * 
 *
 */
public class SandboxChange
{
    public SandboxChange(String moName, List<SandboxDetailedChange> layerDetails)
    {
        this.mMOName = moName;
        // Stores the caller's list itself, not a copy.
        this.mLayerDetails = layerDetails;
    }
    
    public String getMOName()
    {
        return mMOName;
    }

    public List<SandboxDetailedChange> getDetailedChanges()
    {
        return mLayerDetails;
    }

    private String mMOName;
    private List<SandboxDetailedChange> mLayerDetails;
}
