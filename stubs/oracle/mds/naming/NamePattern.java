/* Stand-in for Oracle's ADF/MDS API: a name pattern in which % matches zero or more characters. */
package oracle.mds.naming;

import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class NamePattern
{
    public static NamePattern create(String pattern)
    {
        return new NamePattern(pattern);
    }

    private NamePattern(String pattern)
    {
        mRegex = Pattern.compile(Arrays.stream(pattern.split("%", -1)).map(Pattern::quote)
                                       .collect(Collectors.joining(".*")));
    }

    public boolean matches(String name)
    {
        return mRegex.matcher(name).matches();
    }

    private final Pattern mRegex;
}
