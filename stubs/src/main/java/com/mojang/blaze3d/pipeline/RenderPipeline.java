// Stand-in for the game's RenderPipeline: a named pipeline; the stand-in GUI draws in Java2D.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
