package psdi.iface.mos;

/**
 * Results of the outbound rules of a definition class (MosDefinitionImpl), as the serializers
 * read them.
 */
public interface MosConstants {
    /** A script rule leaves the result of the business rules as it is. */
    public static final int NOCHANGE = 0;

    /** The Mbo is serialized. */
    public static final int PROCESS = 1;
}
