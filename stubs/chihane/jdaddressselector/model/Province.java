// Stand-in for the JD-style address selector's Province model: id and name as the app's provider fills them.
package chihane.jdaddressselector.model;

public class Province {
    public int id;
    public String name;
}
