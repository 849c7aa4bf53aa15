/*
 * Wraps an HTML fragment and a stylesheet in a fixed HTML 4.01 page, putting the CSS in a style
 * element in the head and the fragment in the body.
 */
package com.brilalio.mycompany.util;

public class HtmlUtil
{
    private static final String HTMLTemplate =
    "<!DOCTYPE html PUBLIC \"-//W3C//DTD HTML 4.01//EN\">" +
    "<html>" +
    "<head>" +
    "<title>Styled page</title>" +
    "<style type=\"text/css\"> $_css </style>" +
    "</head><body>$_body</body></html>";

    public final static String getStyledHTML(String css, String html)
    {
        // css must not be null, because String.replace throws on a null replacement. A null html
        // gives an empty body.
        String ret = HTMLTemplate.replace("$_css", css);
        if(html != null)
            ret = ret.replace("$_body", html);
        else
            ret = ret.replace("$_body", "");
        return ret;
    }
}
