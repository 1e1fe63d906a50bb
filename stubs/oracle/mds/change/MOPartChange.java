/* Stand-in for Oracle's ADF/MDS API: the change of one part of a metadata object. */
package oracle.mds.change;

import oracle.mds.mopart.MOPart;

public class MOPartChange
{
    public MOPartChange(ChangeType changeType, MOPart moPart)
    {
        mChangeType = changeType;
        mMOPart = moPart;
    }

    public ChangeType getChangeType()
    {
        return mChangeType;
    }

    public MOPart getMOPart()
    {
        return mMOPart;
    }

    private final ChangeType mChangeType;
    private final MOPart mMOPart;
}
