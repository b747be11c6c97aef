/*
 * Parallel task ids, names and clients from one broadcast reply, where the same position refers to
 * the same task.
 */
package app.util;

import java.util.ArrayList;

public final class TaskList {
    public ArrayList ids;
    public String[] names;
    public String[] clients;

}
