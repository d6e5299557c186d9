package psdi.mbo;

/**
 * Remote view of an mbo that is never stored (a dialog's or a job's working row).
 */
public interface NonPersistentMboRemote extends MboRemote
{
}
