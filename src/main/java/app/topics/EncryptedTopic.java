package app.topics;

import java.util.Arrays;
import java.util.Objects;

import kotlin.text.Charsets;

/**
 * Encrypted topic together with its key identifier and encapsulated key.
 */
public final class EncryptedTopic {

    public final byte[] encryptedTopic;
    public final String keyIdentifier;
    public final byte[] encapsulatedKey;

    /**
     * Creates a {@link EncryptedTopic} object.
     *
     * @param encryptedTopic  the encrypted topic bytes.
     * @param keyIdentifier   the encryption key identifier.
     * @param encapsulatedKey the encapsulated key bytes.
     */
    public EncryptedTopic (byte[] encryptedTopic, String keyIdentifier
            , byte[] encapsulatedKey)
    {
        this.encryptedTopic = encryptedTopic;
        this.keyIdentifier = keyIdentifier;
        this.encapsulatedKey = encapsulatedKey;
    }

    @Override
    public final boolean equals (Object o)
    {
        if (this == o) return true;
        if (!(o instanceof EncryptedTopic)) return false;
        EncryptedTopic other = (EncryptedTopic) o;
        return Arrays.equals (encryptedTopic, other.encryptedTopic) && keyIdentifier.contentEquals (other.keyIdentifier)
                && Arrays.equals (encapsulatedKey, other.encapsulatedKey);

    }

    @Override
    public final int hashCode ()
    {
        int result = Arrays.hashCode (encryptedTopic);
        return Objects.hash (result, keyIdentifier, Arrays.hashCode (encapsulatedKey));
    }

    @Override
    public final String toString ()
    {
        return "EncryptedTopic { "
                + "EncryptedTopic=" + new String (encryptedTopic, Charsets.UTF_8)
                + ", KeyIdentifier=" + keyIdentifier
                + ", EncapsulatedKey=" + new String (encapsulatedKey, Charsets.UTF_8) + " }";
    }
}
