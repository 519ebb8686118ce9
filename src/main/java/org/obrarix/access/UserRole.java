package org.obrarix.access;

import java.util.ArrayList;
import java.util.List;

/**
 * Defines a user role in the system, used as a way to determine
 * what actions each user can make.
 */
public final class UserRole {

    public int id;
    public String name;
    public int level;
    public List<String> rights = new ArrayList<>();
}
