[["c1", "Late Bus", "{{url}}img/c1.png"], ["c2", "Two Cousins", "{{url}}img/c2.png"]]
