package com.valnotix.adr.models;

/**
 * Plain holder with a public mutable field; assigning it notifies no one.
 */
public class HomeModel
{

    /*
     * The header image path
     */
    public String headerImagePath;



}
