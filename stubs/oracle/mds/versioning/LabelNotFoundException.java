/* Stand-in for Oracle's ADF/MDS API: a label name that is not known. */
package oracle.mds.versioning;

import oracle.mds.exception.MDSException;

public class LabelNotFoundException extends MDSException
{
    public LabelNotFoundException(String message)
    {
        super(message);
    }
}
