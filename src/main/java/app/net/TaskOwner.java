package app.net;

/**
 * Type tag of what owns a task; it has no members.
 */
public interface TaskOwner
{
}
