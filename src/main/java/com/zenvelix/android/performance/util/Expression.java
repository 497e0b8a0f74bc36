/*
 * Evaluates path expressions such as "${a.b[0]}" against an object, resolving each name token
 * through ValueResolverFactory.
 */
package com.zenvelix.android.performance.util;

import java.util.StringTokenizer;

public class Expression {

    public static Object getValue(Object property, String field) {
        Object result = null;
        if (property == null || field == null) return result;

        // Delimiters are returned as tokens. Tracing "${a.b[0]}": "$" starts at property, then
        // "a", "b" and "0" are resolved in turn, "}" stops. Text before "$" is ignored, and a null
        // step makes the rest null.
        StringTokenizer tokens = new StringTokenizer(field, " ${.[]}", true);
        boolean start = false;
        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            if (token.length() == 1) {
                char c = token.charAt(0);
                if ('$' == c) {
                    start = true;
                    result = property;
                    continue;
                } else if (' ' == c || '[' == c || ']' == c || '{' == c || '.' == c) {
                    continue;
                } else if ('}' == c) {
                    break;
                }
            }
            if (start) {
                result = ValueResolverFactory.getValue(result, token);
            }
        }
        return result;
    }

}
