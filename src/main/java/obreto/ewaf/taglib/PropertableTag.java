package obreto.ewaf.taglib;

/**
 * This interface allows other taglib to be set and get generic properties at runtime.
 *
 */
public interface PropertableTag {
    public String getProperty(String key);
    public String getName();
    /**
     * Called by nested ParamTag instances while the implementing tag is open.
     */
    public void setProperty(String key, String props);

}
