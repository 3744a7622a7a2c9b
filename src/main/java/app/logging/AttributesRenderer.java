/*
 * log4j renderer that turns SAX Attributes into comma-separated qName=value pairs, such as a=1,
 * b=2, and into an empty string when there are none. Other objects use toString(); if that throws,
 * as it does for null, the exception's text is returned.
 */
package app.logging;

import org.apache.log4j.or.ObjectRenderer;
import org.xml.sax.Attributes;

public class AttributesRenderer implements ObjectRenderer {

  @Override
  public final String doRender(Object o) {
    if (o instanceof Attributes) {
      StringBuffer sbuf = new StringBuffer();
      Attributes atts = (Attributes) o;
      int len = atts.getLength();
      boolean first = true;
      for (int i = 0; i < len; i++) {
        if (first) {
          first = false;
        } else {
          sbuf.append(", ");
        }
        sbuf.append(atts.getQName(i));
        sbuf.append('=');
        sbuf.append(atts.getValue(i));
      }
      return sbuf.toString();
    } else {
      try {
        return o.toString();
      } catch (Exception e) {
        return e.toString();
      }
    }
  }
}
