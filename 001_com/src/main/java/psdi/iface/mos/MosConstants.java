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

    /** The whole message is skipped. */
    public static final int SKIP_TRANSACTION = 2;

    /** The Mbo is left out (the whole message when it is the primary Mbo). */
    public static final int SKIP_MBO = 3;

    /** Serialization stops here, leaving out the columns and children of this Mbo. */
    public static final int SKIP_REST = 4;
}
