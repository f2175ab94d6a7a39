package app.stream.api;

import util.xml.XmlNode;

/**
 * Listens to parameters.
 */
public interface ParamListener {
    /**
     * Notifies of a parameter list.
     */
    public abstract void onParams(String label, XmlNode params);
}
