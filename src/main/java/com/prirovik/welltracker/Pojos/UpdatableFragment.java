package com.prirovik.welltracker.Pojos;

/**
 * Declares one method, update(), taking no arguments and returning nothing, for implementers to
 * define.
 */
public interface UpdatableFragment
{
    public void update();
}
