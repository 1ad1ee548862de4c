/*
 * Joins the video-identity and stream-identity accessors into one type without adding members.
 */
package unnamed;

public interface MediaDescriptor extends VideoIdentity, StreamIdentity {
}
