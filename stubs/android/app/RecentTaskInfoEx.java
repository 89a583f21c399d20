/*
 * Stand-in for LG's ActivityManager.RecentTaskInfoEx (not served by any registry), as a top-level
 * class since android-all's ActivityManager can't gain a nested one: a recent task's information.
 */
package android.app;

public class RecentTaskInfoEx extends ActivityManager.RecentTaskInfo {
}
