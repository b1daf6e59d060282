package net.minecraft;

/** Stand-in for the game's TridentItem. */
public class class_1835 extends class_1792
{
}
