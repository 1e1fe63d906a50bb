/* Stand-in for Oracle's ADF/MDS API: a label name that is taken. */
package oracle.mds.versioning;

import oracle.mds.exception.MDSException;

public class LabelExistsException extends MDSException
{
    public LabelExistsException(String message)
    {
        super(message);
    }
}
