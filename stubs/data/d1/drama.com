[["s1", "Sea Lights", "{{url}}img/s1.png"], ["s2", "Red Road", "{{url}}img/s2.png"]]
