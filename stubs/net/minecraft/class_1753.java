package net.minecraft;

/** Stand-in for the game's BowItem. */
public class class_1753 extends class_1792
{
}
