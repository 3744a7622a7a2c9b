package com.beltenor.medialib;

/**
 * Empty class with no fields or methods.
 */
public class ReservedStubB 
{
}
