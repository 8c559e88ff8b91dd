package com.obvizo.recyclerindicator;

/** Styling shared by every cell of one indicator class, computed once per adapter. */
public class BaseUIParameters {
}
