// Stand-in for the JD-style address selector's City model: id and name as the app's provider fills them.
package chihane.jdaddressselector.model;

public class City {
    public int id;
    public int province_id;
    public String name;
}
