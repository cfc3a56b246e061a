// Stand-in for the JD-style address selector's Street model: id and name as the app's provider fills them.
package chihane.jdaddressselector.model;

public class Street {
    public int id;
    public String name;
}
