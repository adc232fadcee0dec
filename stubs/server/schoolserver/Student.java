// Part of the stand-in for the school's server (the real one cannot be had), used by the tests
// and the start command: one student as stored in stubs/data/school.json.
package schoolserver;

public class Student {
    public String uname;
    public String pword;
    public String school_id;
    /** ID of the student's college, from the "colleges" list. */
    public String college;
    public String name;

    @Override
    public String toString() {
        return uname + "@" + school_id;
    }
}
