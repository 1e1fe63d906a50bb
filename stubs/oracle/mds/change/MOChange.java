/* Stand-in for Oracle's ADF/MDS API: the change of one metadata object (document) and its affected parts. */
package oracle.mds.change;

import java.util.Iterator;
import java.util.List;

import oracle.mds.core.MOReference;

public class MOChange
{
    public MOChange(MOReference moReference, List<MOPartChange> affectedParts)
    {
        mMOReference = moReference;
        mAffectedParts = affectedParts;
    }

    public MOReference getMOReference()
    {
        return mMOReference;
    }

    public Iterator<MOPartChange> getAffectedParts()
    {
        return mAffectedParts.iterator();
    }

    private final MOReference mMOReference;
    private final List<MOPartChange> mAffectedParts;
}
