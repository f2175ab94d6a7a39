/*
 * Partial logging settings in which a null field means unset, rendered as a log XML element with
 * optional server, console and file children. Only fields that are set produce attributes or
 * children, and toString returns the same XML as text.
 */
package app.net;

import util.xml.ElementSource;
import util.xml.XmlElement;

public final class LogConfig implements ElementSource
{
    public Boolean consoleEnabled;
    public Boolean consoleNoStdout;
    public Boolean fileEnabled;
    public String logPath;
    public Boolean serverEnabled;
    public Integer rateLimit;
    public Long mask;

    @Override
    public final XmlElement getElement()
    {
        XmlElement element = new XmlElement("log");
        element.setAttribute("type", "NORMAL");

        // Numbers are written in decimal through string concatenation, so a rateLimit of 2000
        // becomes ratelimit="2000".
        if (this.rateLimit != null)
        {
            element.setAttribute("ratelimit", "" + this.rateLimit);
        }

        if (this.mask != null)
        {
            element.setAttribute("mask", "" + this.mask);
        }

        byte hasOutput = 0;

        // Outputs are written unless console and file are both explicitly off and the server is not on
        if ((this.consoleEnabled == null || this.consoleEnabled.booleanValue()) || (this.fileEnabled == null || this.fileEnabled.booleanValue()) || (this.serverEnabled != null && this.serverEnabled.booleanValue()))
        {
            hasOutput = 1;
        }

        // With consoleEnabled false, fileEnabled false and serverEnabled null the test fails, and
        // no child is written even if logPath is set.
        if (hasOutput != 0)
        {
            XmlElement child;

            // Each child appears only for settings that were given; when every field is null, the
            // element carries only type="NORMAL".
            if (this.serverEnabled != null)
            {
                child = new XmlElement("server");
                child.setAttribute("useold", "true");
                child.setAttribute("enabled", "" + this.serverEnabled);
                element.addChild(child);
            }

            if (this.consoleEnabled != null)
            {
                child = new XmlElement("console");
                child.setAttribute("enabled", "" + this.consoleEnabled);

                // nostdout is written only inside a console child, so consoleNoStdout is dropped
                // when consoleEnabled is null.
                if (this.consoleNoStdout != null)
                {
                    child.setAttribute("nostdout", "" + this.consoleNoStdout);
                }

                element.addChild(child);
            }

            // For example, fileEnabled true with logPath "." gives a file child with
            // enabled="true" and logpath=".".
            if (this.fileEnabled != null || this.logPath != null)
            {
                child = new XmlElement("file");
                child.setAttribute("enabled", "" + this.fileEnabled);

                if (this.logPath != null)
                {
                    child.setAttribute("logpath", this.logPath);
                }

                element.addChild(child);
            }
        }

        return element;
    }

    @Override
    public final String toString()
    {
        return this.getElement().toXmlString();
    }
}
