// Stand-in for the pickerview library's Type: which fields the picker asks for (ALL: date and time).
package com.jzxiang.pickerview.data;

public enum Type {
    ALL
}
