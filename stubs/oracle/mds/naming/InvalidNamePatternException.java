/* Stand-in for Oracle's ADF/MDS API: a name pattern that is not valid. */
package oracle.mds.naming;

import oracle.mds.exception.MDSException;

public class InvalidNamePatternException extends MDSException
{
    public InvalidNamePatternException(String message)
    {
        super(message);
    }
}
