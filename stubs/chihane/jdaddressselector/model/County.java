// Stand-in for the JD-style address selector's County model: id and name as the app's provider fills them.
package chihane.jdaddressselector.model;

public class County {
    public int id;
    public int city_id;
    public String name;
}
