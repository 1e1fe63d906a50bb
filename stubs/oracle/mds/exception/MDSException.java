/* Stand-in for Oracle's ADF/MDS API: the checked exception that every other MDS exception here extends. */
package oracle.mds.exception;

public class MDSException extends Exception
{
    public MDSException(String message)
    {
        super(message);
    }
}
