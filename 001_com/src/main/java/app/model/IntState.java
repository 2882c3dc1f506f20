/*
 * Holds six int values as public, mutable fields, with no logic of its own.
 */
package app.model;

final class IntState
{
    public int firstValue;
    public int secondValue;
    public int thirdValue;
    public int fourthValue;
    public int fifthValue;

    public int sixthValue;
}
